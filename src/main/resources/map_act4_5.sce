# stage 23: terraces down from row 10 to row 56; a stamper under a block (cols 64-69)
M 108 58
S 0 10 20 48
S 20 18 20 40
S 40 27 20 31
S 60 36 20 22
S 80 46 8 12
S 88 56 20 2
S 64 30 6 2
S 24 17 2 1
P 26 16 5
O 3 9 1
O 12 9 32
O 28 15 9
O 28 17 39
O 34 17 37
O 46 26 27
O 50 27 4
O 54 26 32
O 66 32 89
O 66 35 39
O 74 35 37
O 84 45 27
O 107 55 2
