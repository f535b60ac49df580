# stage 1: ground at row 18; a cellar (cols 66-79, floor row 23) with a hostage and steps out
M 130 32
S 0 18 66 14
S 66 23 6 9
S 72 22 2 10
S 74 21 2 11
S 76 20 2 12
S 78 19 2 13
S 80 18 50 14
S 42 17 2 1
P 44 16 6
S 60 17 1 1
O 3 17 1
O 12 17 8
O 20 17 25
O 34 17 29
O 43 15 57
O 46 15 25
O 50 15 57
O 47 17 9
O 56 18 88
O 68 23 6
O 88 17 29
O 95 18 4
O 100 18 7
O 129 17 2
