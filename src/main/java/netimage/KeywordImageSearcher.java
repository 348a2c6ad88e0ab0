package netimage;

import android.net.Uri;

/**
 * Image search for a keyword (an album or artist name).
 */
public class KeywordImageSearcher extends ImageSearcher {
    private final String keyword;

    public KeywordImageSearcher(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getSourceUrl() {
        return getBaseUrl() + "images/search?q=" + Uri.encode(this.keyword);
    }
}
