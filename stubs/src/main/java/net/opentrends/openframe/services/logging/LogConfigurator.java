// Stand-in, not the real Canigo framework: the logging configurator interface that Canigo
// creates its log configurator through. No registry serves Canigo, and nothing in this project
// calls a member through this type, so it declares none.
package net.opentrends.openframe.services.logging;

public interface LogConfigurator {
}
