/*
 * Scales a card by its distance from the centre and is built through CardTransformerBuilder. The
 * builder's default minScale of 1 leaves every card at full size.
 */
package com.garritia.xb.view.cardgallery;

import android.view.View;

/**
 * 按卡片离中心的距离缩放: 在中心时原大, 离开一张卡的距离时缩到 minScale
 */
public class CardTransformer {

    private float minScale;

    private CardTransformer(float minScale) {
        this.minScale = minScale;
    }

    /**
     * position 为卡片中心离控件中心的距离, 以一张卡的宽为 1
     */
    public void transformItem(View item, float position) {
        // Distance is clamped to one card. With minScale 0.8, position 0.5 gives 1 - 0.2 * 0.5 =
        // 0.9, and any position of 1 or more gives 0.8.
        float scale = 1f - (1f - minScale) * Math.min(1f, Math.abs(position));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class CardTransformerBuilder {
        private float minScale = 1f;

        public CardTransformerBuilder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public CardTransformer build() {
            return new CardTransformer(minScale);
        }
    }
}
