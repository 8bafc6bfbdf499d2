/*
 * Each relation kind builds the relation object for a reflected field by passing it to the
 * matching relation class. EntityStructure.getRelation reaches it through the relationType of the
 * field's OrmRelation annotation.
 */
package orm.structure;

import java.lang.reflect.Field;

import orm.api.relations.IRelation;
import orm.api.relations.ManyToManyRelation;
import orm.api.relations.ManyToOneRelation;
import orm.api.relations.OneToManyRelation;
import orm.api.relations.OneToOneRelation;

public enum RelationType {
  One_to_One {
    @Override
    public IRelation getRelation(Field f) {
      return OneToOneRelation.getRelation(f);
    }
  },
  One_to_Many {
    @Override
    public IRelation getRelation(Field f) {
      return OneToManyRelation.getRelation(f);
    }
  },
  Many_to_One {
    @Override
    public IRelation getRelation(Field f) {
      return ManyToOneRelation.getRelation(f);
    }
  },
  Many_to_Many {
    @Override
    public IRelation getRelation(Field f) {
      return ManyToManyRelation.getRelation(f);
    }
  };

    /**
     * Every constant overrides this, so a new constant must supply its own body.
     */
    public abstract IRelation getRelation(Field f);

}
