/*
 * Converts the four operation types NOTHING, MODIFY, DELETE and ADD to the codes 0 to 3 and back.
 * The two methods are inverses on those values, while a null type gives -1 and any unknown code
 * reads back as NOTHING, so -1 round-trips to NOTHING.
 */
package com.lib.data.updateable;

/**
 * 此类提供了一些更新对象相关的工具方法。
 */
public class UpdateableToolkit {

    /**
     * 根据操作类型得到操作类型码。
     */
    public static int getOperationTypeCode(UpdateableObject.EOperationType operationType) {
        // A null type gives -1.
        int code = -1;

        if (operationType != null) {
            // A non-null type other than these four also leaves the code at -1.
            if (operationType == UpdateableObject.EOperationType.NOTHING) {
                code = 0;
            } else if (operationType == UpdateableObject.EOperationType.MODIFY) {
                code = 1;
            } else if (operationType == UpdateableObject.EOperationType.DELETE) {
                code = 2;
            } else if (operationType == UpdateableObject.EOperationType.ADD) {
                code = 3;
            }
        }

        return code;
    }

    /**
     * 根据类型码获取类型对象。
     */
    public static UpdateableObject.EOperationType getOperationTypeByCode(int code) {
        UpdateableObject.EOperationType type = UpdateableObject.EOperationType.NOTHING;

        switch (code) {
            case 0:
                type = UpdateableObject.EOperationType.NOTHING;
                break;

            case 1:
                type = UpdateableObject.EOperationType.MODIFY;
                break;

            case 2:
                type = UpdateableObject.EOperationType.DELETE;
                break;

            case 3:
                type = UpdateableObject.EOperationType.ADD;
                break;

            // Codes outside 0 to 3, such as -1 or 7, fall back to NOTHING, the same as code 0.
            default:
                type = UpdateableObject.EOperationType.NOTHING;
                break;
        }

        return type;
    }
}
