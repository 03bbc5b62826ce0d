package app.base.route.service;

import e.a.a.a.f.g.e_2;

/**
 * Marker interface with no members of its own beyond e_2.
 */
public interface ModuleContract extends e_2 {
}
