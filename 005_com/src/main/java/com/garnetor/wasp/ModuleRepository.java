package com.garnetor.wasp;

/* SHELL */
public class ModuleRepository {
}
