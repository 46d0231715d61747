package com.esri.sds.antlr;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link ExprParser}.
 */
public interface ExprListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by the {@code COLUMN_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterCOLUMN_EXPR(ExprParser.COLUMN_EXPRContext ctx);

	/**
	 * Exit a parse tree produced by the {@code COLUMN_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitCOLUMN_EXPR(ExprParser.COLUMN_EXPRContext ctx);

	/**
	 * Enter a parse tree produced by the {@code IN_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterIN_EXPR(ExprParser.IN_EXPRContext ctx);

	/**
	 * Exit a parse tree produced by the {@code IN_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitIN_EXPR(ExprParser.IN_EXPRContext ctx);

	/**
	 * Enter a parse tree produced by the {@code BRACK_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterBRACK_EXPR(ExprParser.BRACK_EXPRContext ctx);

	/**
	 * Exit a parse tree produced by the {@code BRACK_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitBRACK_EXPR(ExprParser.BRACK_EXPRContext ctx);

	/**
	 * Enter a parse tree produced by the {@code OR_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterOR_EXPR(ExprParser.OR_EXPRContext ctx);

	/**
	 * Exit a parse tree produced by the {@code OR_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitOR_EXPR(ExprParser.OR_EXPRContext ctx);

	/**
	 * Enter a parse tree produced by the {@code BETWEEN_EXP}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterBETWEEN_EXP(ExprParser.BETWEEN_EXPContext ctx);

	/**
	 * Exit a parse tree produced by the {@code BETWEEN_EXP}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitBETWEEN_EXP(ExprParser.BETWEEN_EXPContext ctx);

	/**
	 * Enter a parse tree produced by the {@code AND_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterAND_EXPR(ExprParser.AND_EXPRContext ctx);

	/**
	 * Exit a parse tree produced by the {@code AND_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitAND_EXPR(ExprParser.AND_EXPRContext ctx);

	/**
	 * Enter a parse tree produced by the {@code LES_MOR_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterLES_MOR_EXPR(ExprParser.LES_MOR_EXPRContext ctx);

	/**
	 * Exit a parse tree produced by the {@code LES_MOR_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitLES_MOR_EXPR(ExprParser.LES_MOR_EXPRContext ctx);

	/**
	 * Enter a parse tree produced by the {@code FUNCTION_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterFUNCTION_EXPR(ExprParser.FUNCTION_EXPRContext ctx);

	/**
	 * Exit a parse tree produced by the {@code FUNCTION_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitFUNCTION_EXPR(ExprParser.FUNCTION_EXPRContext ctx);

	/**
	 * Enter a parse tree produced by the {@code IS_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterIS_EXPR(ExprParser.IS_EXPRContext ctx);

	/**
	 * Exit a parse tree produced by the {@code IS_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitIS_EXPR(ExprParser.IS_EXPRContext ctx);

	/**
	 * Enter a parse tree produced by the {@code LIKE_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterLIKE_EXPR(ExprParser.LIKE_EXPRContext ctx);

	/**
	 * Exit a parse tree produced by the {@code LIKE_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitLIKE_EXPR(ExprParser.LIKE_EXPRContext ctx);

	/**
	 * Enter a parse tree produced by the {@code LIT_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void enterLIT_EXPR(ExprParser.LIT_EXPRContext ctx);

	/**
	 * Exit a parse tree produced by the {@code LIT_EXPR}
	 * labeled alternative.
	 *
	 * @param ctx the parse tree
	 */
	void exitLIT_EXPR(ExprParser.LIT_EXPRContext ctx);
}
