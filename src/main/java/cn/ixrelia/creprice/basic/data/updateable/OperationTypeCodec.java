/*
 * Converts between EOperationType and integer codes, NOTHING 0, MODIFY 1, DELETE 2 and ADD 3.
 * Decoding any other integer gives NOTHING, so an unknown code never reads as an edit.
 */
package cn.ixrelia.creprice.basic.data.updateable;

import com.lib.data.updateable.UpdateableObject.EOperationType;

public class OperationTypeCodec {
    public static EOperationType fromCode(int code) {
        switch (code) {
            case 0:
                return EOperationType.NOTHING;
            case 1:
                return EOperationType.MODIFY;
            case 2:
                return EOperationType.DELETE;
            case 3:
                return EOperationType.ADD;
            default:
                return EOperationType.NOTHING;
        }
    }

    /**
     * Null encodes as -1, which fromCode reads back as NOTHING.
     */
    public static int toCode(EOperationType opType) {
        if (null == opType) {
            return -1;
        } else if (opType == EOperationType.NOTHING) {
            return 0;
        } else if (opType == EOperationType.MODIFY) {
            return 1;
        } else if (opType == EOperationType.DELETE) {
            return 2;
        } else if (opType == EOperationType.ADD) {
            return 3;
        }
        // Reached only by an enum constant not listed above, which encodes like null.
        return -1;
    }

}
