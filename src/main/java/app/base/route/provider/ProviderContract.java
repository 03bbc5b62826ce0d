package app.base.route.provider;

import e.a.a.a.f.g.e_2;

/**
 * Declares no members of its own; RouteProvider implements it.
 */
public interface ProviderContract extends e_2 {

}
