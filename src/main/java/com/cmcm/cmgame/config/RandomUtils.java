/*
 * Returns uniformly random ints in half-open ranges, with 0 as the answer for any invalid range.
 */
package com.cmcm.cmgame.config;

import java.util.Random;

public class RandomUtils {

    /**
     * 生成区间内的随机数[0,range) 如果range小于1,返回0
     */
    public static int randomInt(int range) {
        if (range < 1) {
            return 0;
        }
        return randomInt(0, range);
    }

    /**
     * 生成区间内的随机数[begin,end)
     */
    public static int randomInt(int begin, int end) {
        if (begin < 0 || begin >= end) {
            return 0;
        }
        // Example: (3, 7) gives 3 + nextInt(4), so a value from 3 to 6.
        return begin + new Random().nextInt(end - begin);
    }
}
