package com.mojang.blaze3d.systems;

/** Stand-in for Blaze3D's RenderSystem: the shader colour that tints what is blitted. */
public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};

    private RenderSystem() {}

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }
}
