// Stand-in for Cling's org.teleal.cling.binding.xml.DescriptorBindingException: a description that cannot be read.
package org.teleal.cling.binding.xml;

public class DescriptorBindingException extends Exception {

    public DescriptorBindingException(String message, Throwable cause) {
        super(message, cause);
    }
}
