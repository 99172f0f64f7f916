package com.garnetor.util.javaparser.java12;

public class JavaParser {
}
