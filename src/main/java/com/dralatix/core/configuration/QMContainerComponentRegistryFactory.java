/*
 * Resolves a component name to its class in up to three steps. It checks the override registry
 * first, then the class returned by QMComponentMapping for the component key, and finally a class
 * name built from the component name and loaded by reflection. The container component is entered
 * in the inherited override registry, so it never reaches the later steps.
 */
package com.dralatix.core.configuration;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.TextUtility;

import java.util.Map;

public class QMContainerComponentRegistryFactory extends QMComponentRegistryFactory {

    @Override
    public void registerCustomComponents(Map<String, Class> registry) {
        overrideRegistry.put(QMContainerComponent.getComponentName(), QMContainerComponent.class);
    }

    @Override
    protected Class<QMComponent> getComponentClass(QMContext qmContext, String componentName, String componentKey) {

        Class classToReturn = overrideRegistry.get(componentName);
        if(classToReturn == null) {
            QMComponentMapping componentMap = new QMComponentMapping();
            classToReturn = componentMap.getClassFromKey(componentKey);

            if(classToReturn == null) {


            // The prefix test runs on the lowered name, so any name starting with "weblink" in any
            // case resolves to the web view component.
            String normalizedComponentName = TextUtility.toLower(componentName).startsWith("weblink") ? QMWebViewComponent.getComponentName() : componentName;

            // Spaces are removed before the name is used in both the package and the class name.
            normalizedComponentName = normalizedComponentName.replace(" ", "");
            // Example: "My Agenda" becomes package com.dralatix.conference.myagenda and class
            // QMMyAgendaComponent.
            String packageName = "com.dralatix.conference." + TextUtility.toLower(normalizedComponentName);

            String className = packageName + ".QM" + normalizedComponentName + "Component";
            try {
                classToReturn = Class.forName(className);
            } catch (Exception e) {
                QL.with(qmContext, this).key("Parsing").w("Could not find " + className);
            }
            }
        }
        // Null when none of the three steps found a class.
        return classToReturn;
    }
}
