/*
 * Resolves a component name and optional key to a QMComponent class and instantiates it
 * reflectively. createQMComponent relies on getComponentClass, which tries overrideRegistry, then
 * registry, then QMComponentMapping by key, then a class name derived from the component name via
 * Class.forName. Subclasses fill registry during construction, before any lookup can run, and
 * every failure is logged and returned as null rather than thrown.
 */
package com.dralatix.core.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * Component factory of an event: finds the component class for a name and key, then builds it with
 * its (Context, QMQuickEvent) constructor.
 */
public class QMComponentRegistryFactory implements QMComponentFactory {

    /**
     * Classes by component name, consulted before anything else.
     */
    protected Map<String, Class> overrideRegistry = new HashMap<String, Class>();

    /**
     * Classes by component name that subclasses register in registerCustomComponents.
     */
    protected Map<String, Class> registry = new HashMap<String, Class>();

    public QMComponentRegistryFactory() {
        // Runs while this class is still being constructed: registry is already initialized, but
        // fields declared in a subclass are not yet assigned when its override executes.
        registerCustomComponents(registry);
    }

    /**
     * Hook for subclasses to add their own components; runs from the constructor.
     */
    public void registerCustomComponents(Map<String, Class> registry) {
    }

    @Override
    public QMComponent createQMComponent(Context context, QMQuickEvent qmQuickEvent, String componentName) {
        // Identical lookup and construction, with an empty string passed as the key.
        return createQMComponent(context, qmQuickEvent, componentName, "");
    }

    @Override
    public QMComponent createQMComponent(Context context, QMQuickEvent qmQuickEvent, String componentName, String componentKey) {
        QMContext qmContext = qmQuickEvent.getQMContext();
        QMComponent component = null;
        Class<QMComponent> componentClass = getComponentClass(qmContext, componentName, componentKey);
        if (componentClass != null) {
            try {
                // getConstructor matches only a public (Context, QMQuickEvent) constructor; if
                // none exists, or the constructor throws, the exception is caught and logged, and
                // null is returned.
                component = componentClass.getConstructor(Context.class, QMQuickEvent.class).newInstance(context, qmQuickEvent);
            } catch (Exception e) {
                QL.with(qmContext, this).key("Parsing").e("Could not create component " + componentClass.getName(), e);
            }
        }
        return component;
    }

    /**
     * Lookup order: override registry and registry by name, then the key mapping, then a class
     * name built by convention from the name, e.g. "My Agenda" gives
     * com.dralatix.conference.myagenda.QMMyAgendaComponent.
     *
     * @return the class, or null when none is found.
     */
    protected Class<QMComponent> getComponentClass(QMContext qmContext, String componentName, String componentKey) {
        Class classToReturn = null;
        // A null name skips both maps and goes straight to the key mapping.
        if (componentName != null) {
            classToReturn = overrideRegistry.get(componentName);
            if (classToReturn == null) {
                classToReturn = registry.get(componentName);
            }
        }
        if (classToReturn == null) {
            classToReturn = new QMComponentMapping().getClassFromKey(componentKey);
        }
        // TextUtils.isEmpty rejects both null and empty names, so the naming-convention step only
        // runs with a real name.
        if (classToReturn == null && !TextUtils.isEmpty(componentName)) {
            // Any name starting with "weblink", in any case, resolves to the web view component
            // (the community's Weblink1/Weblink2 children), as in the container's factory.
            String normalizedComponentName = (TextUtility.toLower(componentName).startsWith("weblink")
                    ? QMWebViewComponent.getComponentName() : componentName).replace(" ", "");
            // The lowercased form feeds only the package segment; the simple class name keeps the
            // original casing, with spaces removed.
            String className = "com.dralatix.conference." + TextUtility.toLower(normalizedComponentName)
                    + ".QM" + normalizedComponentName + "Component";
            try {
                // An unknown class is logged only as a warning, and classToReturn stays null.
                classToReturn = Class.forName(className);
            } catch (Exception e) {
                QL.with(qmContext, this).key("Parsing").w("Could not find " + className);
            }
        }
        return classToReturn;
    }
}
