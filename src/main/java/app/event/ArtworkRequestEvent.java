package app.event;

import com.prisario.music.model.image.artwork.ArtworkRequest;

/**
 * A new artwork was chosen for a request: the image path (null to reset).
 */
public class ArtworkRequestEvent {
    private final ArtworkRequest request;
    private final String imagePath;

    public ArtworkRequestEvent(ArtworkRequest request, String imagePath) {
        this.request = request;
        this.imagePath = imagePath;
    }

    public ArtworkRequest getRequest() {
        return request;
    }

    public String getImagePath() {
        return imagePath;
    }
}
