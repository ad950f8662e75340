/*
 * Stand-in for the uni-app runtime's UTS console: log prints its values on one line.
 */
package io.dcloud.uts;

import java.util.Arrays;
import java.util.stream.Collectors;

public final class console {

    private console() {
    }

    public static void log(Object... values) {
        System.out.println(Arrays.stream(values).map(String::valueOf).collect(Collectors.joining(" ")));
    }
}
