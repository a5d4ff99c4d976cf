/*
 * Stand-in fix for Castor 0.9.5:
 * the PostgreSQL engine factory, except that the query behind "CALL proc($1) AS Class" hands
 * a one-column identity on as the value itself instead of a one-element Complex, which
 * ClassMolder.setIdentity refuses ("Complex type not accepted!") for classes with one id field.
 * Selected through the org.exolab.castor.jdo.engines key of this module's castor.properties.
 */
package org.exolab.castor.jdo.drivers;

import java.util.Hashtable;

import org.exolab.castor.jdo.ObjectNotFoundException;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.jdo.QueryException;
import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.ClassDescriptor;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.persist.spi.Complex;
import org.exolab.castor.persist.spi.LogInterceptor;
import org.exolab.castor.persist.spi.Persistence;
import org.exolab.castor.persist.spi.PersistenceQuery;
import org.exolab.castor.persist.spi.QueryExpression;

public final class PostgreSQLOneIdFactory extends GenericFactory {

    private final PostgreSQLFactory _postgres = new PostgreSQLFactory();

    /** Each mapped class's persistence, which loads the objects a call query names. */
    private final Hashtable _persistence = new Hashtable();

    public Persistence getPersistence(ClassDescriptor clsDesc, LogInterceptor logInterceptor) throws MappingException {
        Persistence persistence = super.getPersistence(clsDesc, logInterceptor);
        _persistence.put(clsDesc.getJavaClass(), persistence);
        return persistence;
    }

    public String getFactoryName() { return _postgres.getFactoryName(); }

    public QueryExpression getQueryExpression() { return _postgres.getQueryExpression(); }

    public Boolean isDuplicateKeyException(Exception except) { return _postgres.isDuplicateKeyException(except); }

    public String quoteName(String name) { return _postgres.quoteName(name); }

    public Class adjustSqlType(Class sqlType) { return _postgres.adjustSqlType(sqlType); }

    public PersistenceQuery getCallQuery(String call, Class[] paramTypes, Class javaClass, String[] fields, int[] sqlTypes) {
        return new OneIdQuery(_postgres.getCallQuery(call, paramTypes, javaClass, fields, sqlTypes),
                              (Persistence) _persistence.get(javaClass));
    }

    /**
     * The PostgreSQL call query with its one-element identities unwrapped; each object it names is
     * loaded by its class's own load, since the call's row holds one value per column where a
     * many-to-many field needs the list of its ids (nextIdentity skips the rows left over).
     */
    private static final class OneIdQuery implements PersistenceQuery {
        private final PersistenceQuery _query;
        private final Persistence _persistence;
        private Object _conn;
        private AccessMode _accessMode;

        OneIdQuery(PersistenceQuery query, Persistence persistence) {
            _query = query;
            _persistence = persistence;
        }

        public Object nextIdentity(Object identity) throws PersistenceException {
            Object next = _query.nextIdentity(identity);
            if (next instanceof Complex && ((Complex) next).size() == 1) {
                return ((Complex) next).get(0);
            }
            return next;
        }

        public int getParameterCount() { return _query.getParameterCount(); }

        public Class getParameterType(int index) { return _query.getParameterType(index); }

        public void setParameter(int index, Object value) { _query.setParameter(index, value); }

        public Class getResultType() { return _query.getResultType(); }

        public void execute(Object conn, AccessMode accessMode) throws QueryException, PersistenceException {
            _conn = conn;
            _accessMode = accessMode;
            _query.execute(conn, accessMode);
        }

        public void execute(Object conn, AccessMode accessMode, boolean scrollable) throws QueryException, PersistenceException {
            _conn = conn;
            _accessMode = accessMode;
            _query.execute(conn, accessMode, scrollable);
        }

        public Object fetch(Object[] fields, Object identity) throws ObjectNotFoundException, PersistenceException {
            return _persistence.load(_conn, fields, identity, _accessMode);
        }

        public void close() { _query.close(); }

        public boolean absolute(int row) throws PersistenceException { return _query.absolute(row); }

        public int size() throws PersistenceException { return _query.size(); }
    }
}
