package com.garnetor.util.javaparser;

public abstract class AbstractJavaParser {
}
