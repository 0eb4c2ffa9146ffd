package com.example.returnbydeath;

import net.minecraft.server.level.ServerLevel;
import standin.Host;

import java.nio.file.Path;

/** Starts the stand-in host as the README's start does (mod loaded once per JVM, mixins applied by the agent). */
final class TestHost {
    private TestHost() {}

    static Host start(Path dir) throws Exception {
        return Host.load(dir).open(dir.resolve("world"), "Alex");
    }

    static ServerLevel overworld(Host host) { return host.server.m_129783_(); }
}
