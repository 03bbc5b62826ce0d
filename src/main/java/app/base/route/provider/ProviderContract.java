/*
 * Empty ARouter provider contract; implementors supply only IProvider's init.
 */
package app.base.route.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ProviderContract extends IProvider {

}
