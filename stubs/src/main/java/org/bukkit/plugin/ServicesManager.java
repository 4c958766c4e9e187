package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Paper server API's ServicesManager: one provider a service, such as Vault's
 * Economy.
 */
public class ServicesManager {

    private final Map<Class<?>, Object> providers = new HashMap<>();

    public <T> void register(Class<T> service, T provider) {
        this.providers.put(service, provider);
    }

    public <T> T load(Class<T> service) {
        return service.cast(this.providers.get(service));
    }
}
