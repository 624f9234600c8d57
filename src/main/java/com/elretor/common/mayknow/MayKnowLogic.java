package com.elretor.common.mayKnow;

/**
 * 可能认识逻辑
 */
public class MayKnowLogic
{
}
