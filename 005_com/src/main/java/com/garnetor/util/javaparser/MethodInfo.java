package com.garnetor.util.javaparser;

public class MethodInfo {
}
