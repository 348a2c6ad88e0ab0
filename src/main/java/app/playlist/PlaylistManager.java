package app.playlist;

/**
 * State of the playlist screens: whether their lists must be loaded again when shown.
 */
public class PlaylistManager {

    private static final PlaylistManager instance = new PlaylistManager();
    private volatile boolean needRefresh;

    public static PlaylistManager getInstance() {
        return instance;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
