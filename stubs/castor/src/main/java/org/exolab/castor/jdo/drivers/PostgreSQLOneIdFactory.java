/*
 * Stand-in fix for Castor 0.9.5 (relocated to org.exolabbb.castor by this module's build):
 * the PostgreSQL engine factory, except that the query behind "CALL proc($1) AS Class" hands
 * a one-column identity on as the value itself instead of a one-element Complex, which
 * ClassMolder.setIdentity refuses ("Complex type not accepted!") for classes with one id field.
 * Selected through the org.exolabbb.castor.jdo.engines key of this module's castor.properties.
 */
package org.exolab.castor.jdo.drivers;

import org.exolab.castor.jdo.ObjectNotFoundException;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.jdo.QueryException;
import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.persist.spi.Complex;
import org.exolab.castor.persist.spi.PersistenceQuery;
import org.exolab.castor.persist.spi.QueryExpression;

public final class PostgreSQLOneIdFactory extends GenericFactory {

    private final PostgreSQLFactory _postgres = new PostgreSQLFactory();

    public String getFactoryName() { return _postgres.getFactoryName(); }

    public QueryExpression getQueryExpression() { return _postgres.getQueryExpression(); }

    public Boolean isDuplicateKeyException(Exception except) { return _postgres.isDuplicateKeyException(except); }

    public String quoteName(String name) { return _postgres.quoteName(name); }

    public Class adjustSqlType(Class sqlType) { return _postgres.adjustSqlType(sqlType); }

    public PersistenceQuery getCallQuery(String call, Class[] paramTypes, Class javaClass, String[] fields, int[] sqlTypes) {
        return new OneIdQuery(_postgres.getCallQuery(call, paramTypes, javaClass, fields, sqlTypes));
    }

    /** The PostgreSQL call query with its one-element identities unwrapped. */
    private static final class OneIdQuery implements PersistenceQuery {
        private final PersistenceQuery _query;

        OneIdQuery(PersistenceQuery query) { _query = query; }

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
            _query.execute(conn, accessMode);
        }

        public void execute(Object conn, AccessMode accessMode, boolean scrollable) throws QueryException, PersistenceException {
            _query.execute(conn, accessMode, scrollable);
        }

        public Object fetch(Object[] fields, Object identity) throws ObjectNotFoundException, PersistenceException {
            return _query.fetch(fields, identity);
        }

        public void close() { _query.close(); }

        public boolean absolute(int row) throws PersistenceException { return _query.absolute(row); }

        public int size() throws PersistenceException { return _query.size(); }
    }
}
