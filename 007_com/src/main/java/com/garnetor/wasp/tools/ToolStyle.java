package com.garnetor.wasp.tools;

public class ToolStyle {
}
