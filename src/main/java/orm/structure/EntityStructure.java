package orm.structure;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import orm.api.IEntityStructure;
import orm.api.IFieldStructure;
import orm.api.relations.IRelation;

/**
 * Describes one mapped entity class: its name, its persisted fields and relations, and its links
 * to base and derived entities.
 */
public class EntityStructure implements IEntityStructure {
    protected String name = null;
    protected DataStructure structure = null;
    protected Class<?> classObject;
    protected EntityStructure baseEntityStructure = null;
    protected ArrayList<EntityStructure> derivedEntityStructures = new ArrayList<EntityStructure>();
    private ArrayList<FieldStructure> columns = new ArrayList<FieldStructure>();
    private ArrayList<IRelation> relations = new ArrayList<IRelation>();

    /**
     * @param structure
     */
    public EntityStructure(DataStructure structure) {
        this.structure = structure;
    }

    /**
     * @return baseEntityStructure
     */
    public EntityStructure getBaseEntityStructure() {
        return baseEntityStructure;
    }

    /**
     * @return derivedEntityStructures
     */
    public ArrayList<EntityStructure> getDerivedEntityStructures() {
        return derivedEntityStructures;
    }

    /**
     * @param baseEntityStructure
     */
    public void setBaseEntityStructure(EntityStructure baseEntityStructure) {
        this.baseEntityStructure = baseEntityStructure;
        // Keeps both directions of the inheritance link in step. A second call with the same base
        // adds this entity to the base's derived list twice. A null base throws
        // NullPointerException after the field is already set.
        baseEntityStructure.derivedEntityStructures.add(this);
    }

    /**
     * @return name
     */
    public String getName() {
        return name;

    }

    /**
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return structure
     */
    public DataStructure getStructure() {
        return structure;
    }

    /**
     * @param structure
     */
    public void setStructure(DataStructure structure) {
        this.structure = structure;
    }

    /**
     * @param column
     */
    public synchronized void addField(FieldStructure column) {
        columns.add(column);
    }

    /**
     * @return fields
     */
    public ArrayList<? extends IFieldStructure> getAllFields() {
        // Own fields come first, then the base's fields, recursively. For C extends B extends A
        // the order is C, B, A. A root entity returns its own live list, not a copy.
        if (baseEntityStructure == null)
            return getFields();
        ArrayList<IFieldStructure> res = new ArrayList<IFieldStructure>(
                getFields());
        res.addAll(baseEntityStructure.getAllFields());
        return res;
    }

    /**
     * @return fields
     */
    public ArrayList<? extends IFieldStructure> getFields() {
        return columns;
    }

    /**
     * @return relations
     */
    public ArrayList<? extends IRelation> getRelations() {
        return relations;
    }

    /**
     * @return entityClass
     */
    public Class getEntityClass() {
        return classObject;
    }

    /**
     * @param entityClass
     */
    public void setEntityClass(Class entityClass) {
        this.classObject = entityClass;
    }

    /**
     *
     * @param clazz
     *            The class to describe.
     * @param structure
     *            The data structure the entity belongs to.
     * @return The entity structure of the given class.
     */
    public static EntityStructure getEntityStructure(Class<?> clazz,
                                                     DataStructure structure) {
        EntityStructure res = new EntityStructure(structure);
        // OrmName, when present, replaces the simple class name as the entity name.
        if (clazz.getAnnotation(OrmName.class) == null)
            res.setName(clazz.getSimpleName());
        else
            res.setName(clazz.getAnnotation(OrmName.class).Name());
        res.setEntityClass(clazz);
        // Only fields declared directly by the class are scanned. Inherited fields are described
        // by the base entity's structure.
        for (Field f : getFields(clazz)) {
            // A field that qualifies as a relation is never also added as a column.
            IRelation rel = res.getRelation(f);
            if (rel != null)
                res.relations.add(rel);
            else {
                FieldStructure col = FieldStructure.getColumn(f);
                if (col != null)
                    res.addField(col);
            }
        }

        return res;
    }

    /**
     *
     * @param clazz
     *            A specified class.
     * @return A list of all the fields declared by the class.
     */
    private static LinkedList<Field> getFields(Class clazz) {
        LinkedList<Field> res = new LinkedList<Field>();
        res.addAll(Arrays.asList(clazz.getDeclaredFields()));
        return res;
    }

    /**
     *
     * @param clazz
     *            A specified class.
     * @return A list of all the fields declared by the class and its base
     *         classes.
     */
    private static LinkedList<Field> getAllFields(Class clazz) {
        LinkedList<Field> res = new LinkedList<Field>();
        // Subclass fields come before superclass fields. The walk stops before Object.
        for (; !clazz.equals(Object.class); clazz = clazz.getSuperclass())
            res.addAll(Arrays.asList(clazz.getDeclaredFields()));
        return res;
    }

    /**
     * @param f
     *            A specified field.
     *
     * @return Whether the specified persistent field is an array, enum,
     *         collection or a pointer to another ORM entity - a relation.
     */
    private boolean isRelation(Field f) {
        // Only a persistent field can be a relation. FieldStructure.getColumn holds the rule, and
        // gives null for any other field.
        if (FieldStructure.getColumn(f) == null)
            return false;
        Class<?> fieldType = f.getType();
        if (fieldType.isArray())
            return true;
        if (fieldType.isEnum())
            return true;
        // This matches any List or other Collection type, such as List, ArrayList or Set.
        if (List.class.isAssignableFrom(fieldType))
            return true;
        if (Collection.class.isAssignableFrom(fieldType))
            return true;
        // A field whose type is another registered entity class counts as a relation.
        if (structure.containsClass(fieldType))
            return true;
        return false;
    }

    /**
     * @param f
     *            A specified field.
     *
     * @return A Relation that describes the relation between this Entity
     *         (structure) field to another.
     */
    private IRelation getRelation(Field f) {
        if (!isRelation(f))
            return null;
        // Opens private and protected fields so the relation can read and write them reflectively.
        f.setAccessible(true);
        // A relation field must carry OrmRelation; without it the field is no relation.
        OrmRelation relation = f.getAnnotation(OrmRelation.class);
        if (relation == null)
            return null;
        return relation.relationType().getRelation(f);
    }

}
