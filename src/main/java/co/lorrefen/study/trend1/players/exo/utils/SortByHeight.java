/*
 * Orders YTMedia by ascending height, so 360 sorts before 720.
 */
package co.lorrefen.study.trend1.players.exo.utils;

import co.lorrefen.study.trend1.players.YTMedia;

import java.util.Comparator;

public class SortByHeight implements Comparator<YTMedia> {
    @Override
    public int compare(YTMedia ytMedia, YTMedia t1) {
        return ytMedia.getHeight() - t1.getHeight();
    }
}
