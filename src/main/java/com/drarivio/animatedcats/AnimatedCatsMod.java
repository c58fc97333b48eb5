package com.drarivio.animatedcats;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Mod entry point; the animation and audio are client-only, so client code
 * is only initialized on the client.
 */
@Mod(AnimatedCatsClient.ID)
public final class AnimatedCatsMod {

    public AnimatedCatsMod(FMLJavaModLoadingContext context) {
        // On a dedicated server nothing is initialized, so the client-only classes are never
        // loaded there.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            AnimatedCatsClient.initialize(context);
        }
    }
}
