package netimage;

import java.util.ArrayList;
import java.util.List;

/**
 * Image addresses found by a search. Error code 0: the search ran (the list may be empty);
 * 1: the server could not be reached or answered with an error.
 */
public class ImageSearchResult {
    private final List<String> imageUrls;
    private final int errorCode;

    public ImageSearchResult(List<String> imageUrls, int errorCode) {
        this.imageUrls = imageUrls == null ? new ArrayList<>() : imageUrls;
        this.errorCode = errorCode;
    }

    public List<String> getImageUrls() {
        return this.imageUrls;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
