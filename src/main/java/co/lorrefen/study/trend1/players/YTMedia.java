package co.lorrefen.study.trend1.players;

/**
 * One video stream, ordered by its height in pixels (see SortByHeight).
 */
public class YTMedia {
    private int height;

    public int getHeight() {
        return height;
    }
}
