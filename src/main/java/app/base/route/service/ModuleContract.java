package app.base.route.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Marker interface with no members of its own beyond IProvider.
 */
public interface ModuleContract extends IProvider {
}
