/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls the
 * project makes.
 */
package cc.thingamajig.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;

/**
 * Keeps property change listeners for a source object and notifies them.
 */
public class PropertyChangeAnnouncer {

    private PropertyChangeSupport f_support;

    public PropertyChangeAnnouncer(Object source) {
        f_support = new PropertyChangeSupport(source);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        f_support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        f_support.removePropertyChangeListener(listener);
    }

    public boolean isPropertyChangeListener(PropertyChangeListener listener) {
        return Arrays.asList(f_support.getPropertyChangeListeners()).contains(listener);
    }

    public void firePropertyChange(PropertyChangeEvent event) {
        f_support.firePropertyChange(event);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        f_support.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        f_support.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
        f_support.firePropertyChange(propertyName, Byte.valueOf(oldValue), Byte.valueOf(newValue));
    }

    public void firePropertyChange(String propertyName, char oldValue, char newValue) {
        f_support.firePropertyChange(propertyName, Character.valueOf(oldValue), Character.valueOf(newValue));
    }

    public void firePropertyChange(String propertyName, double oldValue, double newValue) {
        f_support.firePropertyChange(propertyName, Double.valueOf(oldValue), Double.valueOf(newValue));
    }

    public void firePropertyChange(String propertyName, float oldValue, float newValue) {
        f_support.firePropertyChange(propertyName, Float.valueOf(oldValue), Float.valueOf(newValue));
    }

    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        f_support.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void firePropertyChange(String propertyName, long oldValue, long newValue) {
        f_support.firePropertyChange(propertyName, Long.valueOf(oldValue), Long.valueOf(newValue));
    }

    public void firePropertyChange(String propertyName, short oldValue, short newValue) {
        f_support.firePropertyChange(propertyName, Short.valueOf(oldValue), Short.valueOf(newValue));
    }
}
