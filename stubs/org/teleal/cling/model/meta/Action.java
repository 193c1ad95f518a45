// Stand-in for Cling's org.teleal.cling.model.meta.Action: an action that a service's SCPD lists.
package org.teleal.cling.model.meta;

public class Action {

    private final String name;
    private Service service;

    public Action(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Service getService() {
        return service;
    }

    void setService(Service service) {
        this.service = service;
    }
}
