/*
 * Wraps a list of LyricLine objects behind a getter and setter; being Serializable, the container
 * can be written whole only if each line in the list is serializable too.
 */
package com.calnerel.entity;

import com.calnerel.lyric.LyricLine;

import java.io.Serializable;
import java.util.List;

public class LyricContainer implements Serializable {
    public List<LyricLine> getLines() {
        return lines;
    }
    public void setLines(List<LyricLine> lines) {
        this.lines = lines;
    }
    public void setTimeOffset(long timeOffset) {
    }
    public void setEnabled(boolean isEnable) {
    }
    private List<LyricLine> lines;

    public void setText(String text) {
    }
}
