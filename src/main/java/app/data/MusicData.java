package app.data;

/**
 * Two results loaded together (the hidden folders and the hidden songs).
 */
public class MusicData<F, S> {

    private final F first;
    private final S second;

    public MusicData(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
