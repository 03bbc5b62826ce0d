/*
 * Base for JSON entities that carry a string id. It offers an id lookup over collections that
 * tolerates null entries and empty input, and it lets an item fill itself from any JsonConvertible
 * handed to consume.
 */
package e.c.b.d.message;

import java.util.Collection;

import app.sdk.base.data.json.JsonConvertible;
import app.sdk.base.data.json.JsonEntity;
import net.valnelor.content.Identifiable;
import net.valnelor.content.IdentifiableSink;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

/**
 * Description: 带id项基类
 */
public abstract class IdentifiedItem extends JsonEntity implements IdentifiableSink
{
    /**
     *      判断是否存在指定id对象
     */
    public static boolean containsId(Collection<? extends IdentifiedItem> items, String id)
    {
        // Returns false at once for an empty collection or an empty id, so an empty id never
        // matches an item whose id is also empty.
        if (CollectionUtils.size(items) == 0 || StringUtils.isEmpty(id))
        {
            return false;
        }

        for (Identifiable item : items)
        {
            // Null entries are skipped. The first item with an equal id ends the search.
            if (item != null && StringUtils.isEqual(item.getId(), id))
            {
                return true;
            }
        }

        return false;
    }

    public boolean hasId()
    {
        return !StringUtils.isEmpty(getId());
    }

    @Override
    public void consume(Object jsonObj)
    {
        // Anything that is not JsonConvertible, including null, is ignored; otherwise that
        // object's JSON is parsed into this item.
        if (jsonObj instanceof JsonConvertible)
        {
            parseFrom(((JsonConvertible)jsonObj).toJson());
        }
    }
}
