package uk.co.quanoren.acs.signing.model;

import java.util.List;
import java.util.Map;

/**
 * DomainObject implementation so derived classes don't have to repeat
 * common functionality such as:
 * <ul>
 * <li>handle null</li>
 * <li>hashCode</li>
 * <li>equals</li>
 * <li>toString</li>
 * </ul>
 * <p/>
 * These functions provided in this class are "unsafe" if objects
 * are mutable and are intended only for objects that are used
 * in a read only state.
 */
public abstract class DomainObject {

    public static final int HASH_FACTOR = 31;

    protected boolean isEqual(Object arg1, Object arg2) {
        if (isNull(arg1)) {
            return isNull(arg2);
        } else {
            return arg1.equals(arg2);
        }
    }

    protected boolean isNull(Object object) {
        return (object == null);
    }

    // Check for null and throw exception if arg1 is null
    protected <T> T checkNotNull(T arg1) {
        if (isNull(arg1)) {
            throw new IllegalArgumentException();
        }
        return arg1;
    }

    // A null list only equals itself; elements are compared by containment, not by order
    protected boolean equalLists(List<String> list1, List<String> list2) {
        if (list1 == list2) {
            return true;
        }
        if ((isNull(list1) || isNull(list2)) || (list1.size() != list2.size())) {
            return false;
        }
        // Duplicates are not counted. [a,a,b] equals [a,b,b] because the sizes match and every
        // element of the first list is found in the second.
        for (Object string1 : list1) {
            if (!list2.contains(string1)) {
                return false;
            }
        }
        return true;
    }

    protected int hash(Object arg) {
        return isNull(arg) ? 0 : arg.hashCode();
    }

    protected int addHash(int hash, Object arg) {
        return HASH_FACTOR * hash + hash(arg);
    }

    /**
     * Starts at 1, then multiplies by 31 and adds each argument's hash, with null counting as 0.
     * Two nulls give 31*(31*1+0)+0 = 961.
     */
    protected int hash(Object... args) {
        int hash = 1;
        for (Object arg : args) {
            hash = addHash(hash, arg);
        }
        return hash;
    }

    protected String string(Object field) {
        return isNull(field) ? "null" : field.toString();
    }

    /**
     * fieldsEqual is only reached with an object of exactly this class, so the cast in subclasses
     * cannot fail.
     */
    protected boolean objectEquals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (isNull(obj)) {
            return false;
        }
        if (getClass().equals(obj.getClass())) {
            return fieldsEqual(obj);
        }
        return false;
    }

    protected String objectToString() {
        String className = getClass().getSimpleName();
        String fields = fieldsToString();

        return className + "(" + fields + ")";
    }

    /**
     * Writes entries as key:value separated by ", ", in the map's own iteration order. A null
     * value prints as "null".
     */
    protected String fieldsToString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> stringObjectEntry : getToStringFields().entrySet()) {
            if (sb.length() != 0) {
                sb.append(", ");
            }
            sb.append(stringObjectEntry.getKey()).append(':').append(string(stringObjectEntry.getValue()));
        }
        return sb.toString();
    }

    protected abstract boolean fieldsEqual(Object obj);

    protected abstract Map<String, Object> getToStringFields();
}
