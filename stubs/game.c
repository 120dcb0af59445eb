/*
 * Stand-in for the Cocos2d-x native library "game" that com.lansabex.Main loads.
 * The engine and its renderer are a host program and are not rebuilt: this library holds nothing.
 */
