package app.base.route.contract;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Marker interface with no members of its own beyond those of IProvider.
 */
public interface RouteContract extends IProvider {

}
