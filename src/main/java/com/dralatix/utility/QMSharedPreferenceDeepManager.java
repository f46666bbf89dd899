/*
 * Adds a full wipe, a per-app wipe and a full dump to the preference manager.
 */
package com.dralatix.utility;

import com.dralatix.core.QMContext;

import java.util.Map;

public interface QMSharedPreferenceDeepManager extends QMSharedPreferenceManager {

    public void clear();

    public void clear(QMContext context);

    public Map<String, ?> getAll();

}
