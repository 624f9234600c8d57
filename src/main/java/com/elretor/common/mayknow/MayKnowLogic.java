package com.elretor.common.mayknow;

/**
 * 可能认识逻辑
 */
public class MayKnowLogic
{
}
