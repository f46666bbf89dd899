/*
 * Declares what a deep-linkable component must supply: its linking name and key, whether login is
 * required, an object lookup by primary data id, a per-object display check, and main and detail
 * intents.
 */
package com.dralatix.conference.deeplinking;

import com.dralatix.core.database.QMObject;

public interface QMDeepLinking {

    public Boolean isAllowedToDisplayObject(QMObject qmObject);

    public String getComponentDeepLinkingName();

    public boolean isLoginRequired();

    public android.content.Intent getMainComponentIntent(android.content.Context theParentActivity);

    public android.content.Intent getDetailComponentIntent(android.content.Context theParentActivity, QMObject qmObject);

    public QMObject getQMObject(String primaryDataId);

    public String getDeepLinkComponentKey();
}
