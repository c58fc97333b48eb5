// Stand-in for the Fabric loader's client entrypoint type (Fabric, which no registry here serves).
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
