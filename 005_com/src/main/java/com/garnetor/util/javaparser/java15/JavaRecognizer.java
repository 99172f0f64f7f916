package com.garnetor.util.javaparser.java15;

public class JavaRecognizer {
}
