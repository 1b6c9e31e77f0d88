/*
 * Pairs an AdvPosition with an AdvChannel and a percent, on top of whatever Identity provides. All
 * three are plain fields that start out null.
 */
package com.midato.darenshe.bean;

import com.midato.darenshe.core.AdvChannel;
import com.midato.darenshe.core.AdvPosition;

public class AdvConfig extends Identity {
    private AdvPosition advPosition;
    private AdvChannel advChannel;

    /**
     * The value is boxed, so an unset percent is null rather than zero and must be checked before
     * unboxing.
     */
    private Integer percent;

    public AdvPosition getAdvPosition() {
        return advPosition;
    }

    public void setAdvPosition(AdvPosition advPosition) {
        this.advPosition = advPosition;
    }

    public AdvChannel getAdvChannel() {
        return advChannel;
    }

    public void setAdvChannel(AdvChannel advChannel) {
        this.advChannel = advChannel;
    }

    public Integer getPercent() {
        return percent;
    }

    public void setPercent(Integer percent) {
        this.percent = percent;
    }
}
