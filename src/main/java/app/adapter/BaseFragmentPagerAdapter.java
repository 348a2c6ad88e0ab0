package app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * A ViewPager2 fragment adapter that titles its pages on a TabLayout.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentStateAdapter {

    public BaseFragmentPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    public abstract String getPageTitle(int position);

    public void attachTabs(TabLayout tabLayout, ViewPager2 viewPager) {
        viewPager.setAdapter(this);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(getPageTitle(position))).attach();
    }

    /**
     * The tag under which ViewPager2 keeps the page fragment ("f" + item id; the id is the
     * position). viewId is not part of it.
     */
    public String makeFragmentTag(int viewId, int position) {
        return "f" + getItemId(position);
    }

    @NonNull
    @Override
    public abstract Fragment createFragment(int position);
}
