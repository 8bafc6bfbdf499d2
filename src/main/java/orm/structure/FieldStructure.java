package orm.structure;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import orm.api.IFieldStructure;

/**
 * Describes one persisted column of an entity, backed by a reflected field.
 */
public class FieldStructure implements IFieldStructure {
    protected String name = null;
    protected EntityStructure owner = null;
    protected Field field = null;

    /**
     * @return fieldName
     */
    public String getFieldName() {
        return name;
    }

    /**
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return owner
     */
    public EntityStructure getOwner() {
        return owner;
    }

    /**
     * @param owner
     */
    public void setOwner(EntityStructure owner) {
        this.owner = owner;
    }

    /**
     * @return fieldType
     */
    public Class getFieldType() {
        // setField must have been called first, or this throws NullPointerException.
        return field.getType();
    }

    /**
     * @return field
     */
    public Field getField() {
        return field;
    }

    /**
     * @param field
     */
    public void setField(Field field) {
        this.field = field;
    }

    /**
     *
     * @param f
     * @return Returns null if f is not orm column.
     */
    public static FieldStructure getColumn(Field f) {
        // EntityStructure.isRelation also asks this rule which fields persist. Static and transient
        // fields never do. Private and protected fields persist unless marked persistent=false.
        // Other fields persist only when annotated with persistent=true, which is the default.
        int modifiers = f.getModifiers();
        OrmPersistent persistentAnnotation = f
                .getAnnotation(OrmPersistent.class);
        if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers))
            return null;
        if (Modifier.isPrivate(modifiers) || Modifier.isProtected(modifiers)) {
            if (persistentAnnotation != null && !persistentAnnotation.persistent())
                return null;
        } else if (persistentAnnotation == null
                || !persistentAnnotation.persistent())
            return null;
        FieldStructure res = new FieldStructure();
        res.setField(f);
        // OrmName, when present, replaces the Java field name as the column name.
        if (f.getAnnotation(OrmName.class) != null)
            res.setName(f.getAnnotation(OrmName.class).Name());
        else
            res.setName(f.getName());

        return res;
    }


    public boolean hasLateLoad() {
        // A field picked up by default carries no OrmPersistent, and has lateLoad's default, true.
        OrmPersistent persistentAnnotation = field.getAnnotation(OrmPersistent.class);
        return persistentAnnotation == null || persistentAnnotation.lateLoad();
    }
}
