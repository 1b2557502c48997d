package com.zendavel.deviceicon.imp;

/** One device icon: the model it is for, its name and its SVG bytes. */
public class IconData {
    public final String name;
    public final String model;
    public final byte[] svg;

    public IconData(String name, String model, byte[] svg) {
        this.name = name;
        this.model = model;
        this.svg = svg;
    }
}
