package org.garnetor.transport.config;

public interface HttpsServerConfig {
}
