package com.prisario.base.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Library base of every screen: an AppCompatActivity that popups and dialogs take as their host.
 */
public class BActivity extends AppCompatActivity {
}
