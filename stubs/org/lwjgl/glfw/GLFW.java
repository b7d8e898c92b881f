// Stand-in for LWJGL's GLFW: the keyboard state, which the stand-in client sets as keys are pressed.
package org.lwjgl.glfw;

import java.util.HashSet;
import java.util.Set;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_KEY_H = 72;
    public static final int GLFW_KEY_O = 79;

    private static final Set<Integer> DOWN = new HashSet<>();

    private GLFW() {
    }

    public static int glfwGetKey(long window, int key) {
        return DOWN.contains(key) ? GLFW_PRESS : GLFW_RELEASE;
    }

    /** Sets a key's state, as the keyboard would. */
    public static void setKey(int key, boolean down) {
        if (down) {
            DOWN.add(key);
        } else {
            DOWN.remove(key);
        }
    }
}
