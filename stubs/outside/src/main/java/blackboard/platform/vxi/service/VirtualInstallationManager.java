/* Stand-in for the host web platform's VirtualInstallationManager: lists the one installation. */
package blackboard.platform.vxi.service;

import blackboard.platform.vxi.data.VirtualInstallation;

import java.util.ArrayList;
import java.util.List;

public class VirtualInstallationManager
{
    public List<VirtualInstallation> getAllVirtualInstallations()
    {
        List<VirtualInstallation> list = new ArrayList<VirtualInstallation>();
        list.add(new VirtualInstallation());
        return list;
    }
}
