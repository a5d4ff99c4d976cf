/* Stand-in for the host web platform's registry entry attribute names (rows of system_registry and user_registry). */
package blackboard.data.registry;

import blackboard.data.BbObjectDef;

public interface RegistryEntryDef extends BbObjectDef
{
    String KEY = "Key";
    String VALUE = "Value";
    String USER_ID = "UserId";
}
