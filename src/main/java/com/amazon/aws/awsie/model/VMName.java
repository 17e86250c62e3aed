/*
 * Enumerates the known VM slots. Each slot carries a lowercase code and a flag for whether it is
 * an AWS VM, and the code is the basis for its image file name and encrypted container name.
 * fromString resolves user text back to a constant by name or by code.
 */
package com.amazon.aws.awsie.model;

import java.beans.ConstructorProperties;

public enum VMName {
    STORAGE_GATEWAY("storage-gateway", true),
    VPC("vpc", true),
    GREEN_GRASS("green-grass", true),
    CUSTOMER_VM_1("customer-vm-1", false),
    CUSTOMER_VM_2("customer-vm-2", false);

    /**
     * Equals the number of customer VM constants below, which is two.
     */
    public static final int CUSTOMER_VM_UPPER_LIMIT = 2;
    private String code;
    private boolean isAWSVM;

    /**
     * The match ignores case, so "Customer-VM-1" and "CUSTOMER_VM_1" both return CUSTOMER_VM_1.
     * Null matches nothing and throws.
     */
    public static VMName fromString(final String vmNameString) {
        for (VMName vmName : VMName.values()) {
            // Match either the enum name or its code
            if (vmName.toString().equalsIgnoreCase(vmNameString)
                    || vmName.getCode().equalsIgnoreCase(vmNameString)) {
                return vmName;
            }
        }
        throw new IllegalArgumentException(
                "The given string " + vmNameString + " cannot be converted to " + VMName.class.getName());
    }

    public String getImageName() {
        // For example, "vpc.img".
        return code + ".img";
    }

    public String getVMEncryptedContainer() {
        // For example, "encrypted-green-grass".
        return "encrypted-" + code;
    }

    @ConstructorProperties({"code", "isAWSVM"})
    VMName(final String inputCode, final boolean isAWSVMInput) {
        code = inputCode;
        isAWSVM = isAWSVMInput;
    }

    public String getCode() {
        return code;
    }

    public boolean isAWSVM() {
        return isAWSVM;
    }
}
